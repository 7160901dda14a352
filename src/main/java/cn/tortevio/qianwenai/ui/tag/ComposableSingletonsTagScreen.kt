package cn.tortevio.qianwenai.ui.tag

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.tortevio.qianwenai.ui.theme.BrandGradient

// 品牌渐变分隔条（2.dp 高，铺满宽度）
internal val brandDividerContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        Modifier
            .fillMaxWidth()
            .height(2.dp)
            .background(BrandGradient)
    )
}
