/*
 * Sets the Material 3 shape scale with four corner radii, and adds a few shapes outside that
 * scale.
 */
package cn.tortevio.qianwenai.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/// 圆角形状系统
val AppShapes = Shapes(
    small = RoundedCornerShape(6.dp),      // 小元素、输入框等内部组件
    medium = RoundedCornerShape(10.dp),    // 历史记录卡片、提示卡片
    large = RoundedCornerShape(14.dp),     // 整体容器、欢迎页大容器
    extraLarge = RoundedCornerShape(20.dp) // 大模态框、底部导航等
)

// 便捷别名形状
val ShapeXl = RoundedCornerShape(16.dp)
/**
 * This 28dp radius is larger than any radius in the AppShapes scale.
 */
val Shape3xl = RoundedCornerShape(28.dp)
/**
 * A 50 percent radius gives fully rounded ends, or a circle on square bounds.
 */
val ShapeFull = RoundedCornerShape(percent = 50)
