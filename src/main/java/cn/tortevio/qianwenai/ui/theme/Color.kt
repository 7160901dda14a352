package cn.tortevio.qianwenai.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// ── 品牌基础色 ─────────────────────────────────────────────────
// 渐变：紫 #7C5CFF → 洋红 #D946EF → 粉 #FF5CA8
val BrandPurple   = Color(0xFF7C5CFF)   // 品牌蓝紫
val BrandMagenta  = Color(0xFFD946EF)   // 品牌洋红
/**
 * These three are the gradient stops, in purple → magenta → pink order.
 */
val BrandPink     = Color(0xFFFF5CA8)   // 品牌粉

// ── 爱心专用色 ────────────────────────────────────────────────
// 比 BrandPink 更偏红，专门用于点赞激活状态
val LikeRed       = Color(0xFFFF4D6D)   // 活力红粉
/**
 * LikeRedLight and LikeRedDark are the lighter and darker variants of LikeRed.
 */
val LikeRedLight  = Color(0xFFFF7A8C)   // 浅爱心色
val LikeRedDark   = Color(0xFFE33759)   // 深爱心色

// ── 深色背景层级（从深到浅）────────────────────────────────────
val Dark950       = Color(0xFF08080C)   // 页面底色
/**
 * A lower number means lighter, so the dark scale starts at Dark950 as the darkest value.
 */
val Dark900       = Color(0xFF0E0E14)   // 主背景
val Dark850       = Color(0xFF141420)   // 卡片表面
val Dark800       = Color(0xFF1A1A28)   // 悬停/次级容器
val Dark700       = Color(0xFF252538)   // 边框/骨架屏
val Dark600       = Color(0xFF32324A)   // 边框加强
val Dark500       = Color(0xFF484862)   // 禁用文字

// ── 文字层级 ──────────────────────────────────────────────────
val Dark400       = Color(0xFF6E6E8C)   // 次要文字
/**
 * Text colors continue the same scale, rising in contrast toward Dark100.
 */
val Dark300       = Color(0xFF9898B4)   // 正常文字
val Dark200       = Color(0xFFC4C4D6)   // 高亮文字
val Dark100       = Color(0xFFE8E8F2)   // 最高对比

// ── 渐变定义 ──────────────────────────────────────────────────

/** 品牌标准渐变 */
val BrandGradient = Brush.linearGradient(listOf(BrandPurple, BrandMagenta, BrandPink))
