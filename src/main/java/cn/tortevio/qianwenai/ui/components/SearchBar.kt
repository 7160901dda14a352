/*
 * Renders a controlled single-line search field as a rounded capsule row: a magnifier icon, a text
 * field with a placeholder layered under it, a clear chip, and a submit pill. The caller owns the
 * text. The field shows `text` and sends every edit, including the clear chip's empty string, to
 * onTextChange, so the display changes only when the caller passes back a new value. Focus is the
 * only local state: a remembered boolean written by onFocusChanged and read by the border colour,
 * shadow elevation and icon tint. Both the keyboard Search action and the pill call onSearch and
 * then hide the soft keyboard.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.tortevio.qianwenai.ui.theme.BrandPurple
import cn.tortevio.qianwenai.ui.theme.QianWenTheme

// SearchBar — 搜索输入框（支持双向绑定、清除按钮、聚焦效果）
//
// 设计规范：
// - 未聚焦状态：圆角胶囊，灰色边框（#E5E7EB），灰色图标（#9CA3AF），灰色 placeholder（#9CA3AF）
// - 聚焦状态：品牌紫边框 + 加深阴影
// - 有输入值时：右侧显示清除（×）按钮
// - 有输入值时：右侧显示紫色「搜索」按钮
// - 无输入值时：搜索按钮灰色不可点击
// - 高度：40dp
// - 字号：14sp

// ── 颜色常量 ─────────────────────────────────────────────────

/** 搜索框背景（纯白） */
private val SearchBarBg = Color(0xFFFFFFFF)

/** 搜索框未聚焦边框色（浅灰） */
private val SearchBarUnfocusedBorder = Color(0xFFE5E7EB)

/** 搜索文字颜色（深灰） */
private val SearchTextColor = Color(0xFF1F2937)

/** 占位符颜色 */
private val SearchPlaceholderColor = Color(0xFF9CA3AF)

/** 图标默认颜色 */
private val SearchIconColor = Color(0xFF9CA3AF)

/** 图标聚焦颜色（品牌紫） */
private val SearchIconFocusedColor = BrandPurple

/** 清除按钮背景色 */
private val SearchBgGray200 = Color(0xFFE5E7EB)

/** 搜索按钮不可用时的背景色 */
private val SearchBgGray300 = Color(0xFFD1D5DB)

// ── 公开 API ─────────────────────────────────────────────────

/**
 * 搜索输入框组件。
 *
 * 支持双向绑定（[text] + [onTextChange]）、搜索提交（[onSearch]）、
 * 清除按钮（有值时出现）和聚焦效果（品牌紫边框 + 阴影）。
 *
 * 调用方负责管理 [text] 状态。
 *
 * @param text 搜索文字（受控值）
 * @param onTextChange 文字变化回调（清除/输入均触发）
 * @param onSearch 搜索提交回调（键盘搜索键 or 点击「搜索」按钮时触发）
 * @param onClear 清除按钮回调（当前未使用，清除时调用 onTextChange("")）
 * @param isSearching 是否正在搜索（当前未使用，默认 false）
 * @param modifier 外部修饰符
 */
@Composable
fun SearchInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: (() -> Unit)? = null,
    isSearching: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Remembered so the same requester survives recomposition; it is attached to the text field
    // through the focusRequester modifier below.
    val focusRequester = remember { FocusRequester() }
    // Held as MutableState so that reading it in the border, shadow and tint recomposes the row
    // when focus changes; starting at false makes the first frame use the gray border and 1dp
    // shadow.
    val isFocused = remember { mutableStateOf(false) }
    // Can be null when no software keyboard controller is available, which is why both submit
    // paths use a safe call to hide().
    val controller = LocalSoftwareKeyboardController.current

    // ── 边框颜色 ─────────────────────────────────────────────
    val borderColor = if (isFocused.value) BrandPurple else SearchBarUnfocusedBorder

    // ── 外层容器（聚焦时阴影加深）─────────────────────────────
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            // 阴影（聚焦增强）
            .shadow(
                elevation = if (isFocused.value) 6.dp else 1.dp,
                shape = RoundedCornerShape(20.dp),
                clip = false
            )
            .clip(RoundedCornerShape(20.dp))
            .background(SearchBarBg)
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(20.dp)
            )
            .padding(start = 10.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // ── 搜索图标 ──────────────────────────────────────
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = "搜索",
            modifier = Modifier.size(16.dp),
            tint = if (isFocused.value) SearchIconFocusedColor else SearchIconColor
        )

        // With the 10dp start padding and the 16dp icon, this gap puts the text area 10 + 16 + 6 =
        // 32dp from the capsule's left edge.
        Spacer(modifier = Modifier.width(6.dp))

        // ── 输入框区域 ────────────────────────────────────
        Box(
            modifier = Modifier
                .weight(1f)
                .height(32.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // placeholder
            if (text.isEmpty()) {
                // Drawn beneath the text field in the same Box and shown only while text is empty,
                // so it depends on the caller's value, not on focus; the 2dp start inset shifts it
                // slightly right of where typed text begins.
                Text(
                    text = "搜索AI作品、灵感…",
                    fontSize = 14.sp,
                    color = SearchPlaceholderColor,
                    modifier = Modifier.padding(start = 2.dp)
                )
            }

            // BasicTextField draws no background, so the Row's white capsule shows through. Edits
            // go straight to onValueChange, so if the caller ignores them the field keeps showing
            // the old value. The Search IME handler runs onSearch and then hides the keyboard, and
            // it does not check for empty text.
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                singleLine = true,
                textStyle = TextStyle(
                    fontSize = 14.sp,
                    color = SearchTextColor
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        onSearch()
                        controller?.hide()
                    }
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { isFocused.value = it.isFocused },
                cursorBrush = SolidColor(BrandPurple)
            )
        }

        // This 4dp gap is always present, whether or not the clear chip is shown.
        Spacer(modifier = Modifier.width(4.dp))

        // ── 清除按钮（有值时出现）────────────────────────
        if (text.isNotEmpty()) {
            // Clip comes before background and clickable, so both the gray fill and the ripple are
            // confined to the 18dp circle.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(SearchBgGray200)
                    .clickable {
                        // Clearing is reported as an empty string through onTextChange; the chip
                        // and placeholder swap only once the caller feeds "" back as text.
                        onTextChange("")
                    },
                contentAlignment = Alignment.Center
            ) {
                // A 10dp glyph centred in the 18dp chip leaves 4dp on every side.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "清除",
                    modifier = Modifier.size(10.dp),
                    tint = Color(0xFF6B7280)
                )
            }

            // The chip and this gap add 24dp of trailing content, so the weighted text area
            // shrinks by 24dp as soon as text becomes non-empty.
            Spacer(modifier = Modifier.width(6.dp))
        }

        // ── 搜索按钮 ──────────────────────────────────────
        val btnEnabled = text.isNotEmpty()
        // The row's 40dp height minus 4dp top and bottom padding leaves 32dp, so the 30dp pill
        // sits 1dp from each edge. A 15dp radius is half its height, which makes a full capsule.
        // Padding is applied after clickable, so the 16dp sides are inside the tap area.
        Box(
            modifier = Modifier
                .height(30.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(
                    if (btnEnabled) BrandPurple
                    else SearchBgGray300
                )
                .clickable(enabled = btnEnabled) {
                    // Reachable only while text is non-empty, because clickable is disabled
                    // otherwise; it follows the same callback-then-hide order as the keyboard
                    // action.
                    onSearch()
                    controller?.hide()
                }
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The label stays white in both states, so when disabled it sits on the gray D1D5DB
            // fill.
            Text(
                text = "搜索",
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                color = Color.White
            )
        }
    }
}

// ── Preview ───────────────────────────────────────────────────

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun SearchInputBarPreview() {
    // Wrapped in QianWenTheme. With empty text this shows the placeholder, no clear chip, and the
    // gray disabled pill.
    QianWenTheme {
        SearchInputBar(
            text = "",
            onTextChange = {},
            onSearch = {}
        )
    }
}

/**
 * A second preview shows the state with content present.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
private fun SearchInputBarWithTextPreview() {
    QianWenTheme {
        // Non-empty text shows the clear chip and the purple enabled pill; because onTextChange is
        // a no-op, typing in interactive preview leaves the text unchanged.
        SearchInputBar(
            text = "演示",
            onTextChange = {},
            onSearch = {}
        )
    }
}
