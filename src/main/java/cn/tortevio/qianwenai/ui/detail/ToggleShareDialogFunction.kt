/*
 * Adapts the view model's share-dialog toggle into a plain no-argument function.
 */
package cn.tortevio.qianwenai.ui.detail

internal class ToggleShareDialogFunction(private val detailViewModel: DetailViewModel) : () -> Unit {
    override fun invoke() {
        detailViewModel.toggleShareDialog()
    }
}
