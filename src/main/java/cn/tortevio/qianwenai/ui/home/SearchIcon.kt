package cn.tortevio.qianwenai.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.tortevio.qianwenai.ui.theme.Dark200

@Composable
internal fun SearchIcon() {
    // Fixed 20dp size and Dark200 tint. contentDescription is what screen readers announce for the
    // icon.
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = "搜索",
        modifier = Modifier.size(20.dp),
        tint = Dark200
    )
}
