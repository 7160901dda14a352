package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 作品列表分页数据；WorksListData() 即空页
 */
data class WorksListData(
    @SerializedName("list") val list: List<WorkListItem> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
