package cn.tortevio.qianwenai.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.ui.theme.BrandButtonBrush
import cn.tortevio.qianwenai.ui.theme.Dark100
import cn.tortevio.qianwenai.ui.theme.Dark300
import cn.tortevio.qianwenai.ui.theme.Dark400
import cn.tortevio.qianwenai.ui.theme.Dark900
import cn.tortevio.qianwenai.util.formatTime

/**
 * 作品信息面板：提示词（可复制）、模型、作者与创作时间。
 */
@Composable
fun InfoPanel(
    detail: WorkDetail,
    onCopyPrompt: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Dark900, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .padding(20.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("作品信息", color = Dark100, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = "关闭", tint = Dark300)
            }
        }
        Text("提示词", color = Dark400, fontSize = 12.sp)
        Text(
            text = detail.prompt?.takeIf { it.isNotBlank() } ?: "暂无提示词",
            color = Dark100,
            fontSize = 14.sp,
            lineHeight = 21.sp,
            modifier = Modifier.padding(vertical = 8.dp).verticalScroll(rememberScrollState())
        )
        detail.work?.modelName?.let { Text("模型：$it", color = Dark300, fontSize = 12.sp) }
        detail.creator?.nick?.takeIf { it.isNotBlank() }?.let { Text("作者：$it", color = Dark300, fontSize = 12.sp) }
        formatTime(detail.work?.createTime).takeIf { it.isNotEmpty() }?.let { Text("创作于 $it", color = Dark300, fontSize = 12.sp) }
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .background(BrandButtonBrush, RoundedCornerShape(16.dp))
                .clickable(onClick = onCopyPrompt)
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.ContentCopy, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
            Text("复制提示词", color = Color.White, fontSize = 14.sp, modifier = Modifier.padding(start = 6.dp))
        }
    }
}

/** 把当前作品的提示词放进剪贴板，并提示用户 */
internal fun copyPrompt(
    clipboardManager: ClipboardManager,
    detailViewModel: DetailViewModel,
    currentDetail: State<WorkDetail?>
) {
    val prompt = currentDetail.value?.prompt
    if (prompt.isNullOrBlank()) {
        detailViewModel.showTip("暂无提示词")
        return
    }
    clipboardManager.setText(AnnotatedString(prompt))
    detailViewModel.showTip("提示词已复制")
}
