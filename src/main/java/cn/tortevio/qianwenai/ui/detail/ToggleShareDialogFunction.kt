package cn.tortevio.qianwenai.ui.detail

internal class ToggleShareDialogFunction(private val receiver: Any) : () -> Unit {
    /**
     * The receiver must be a DetailViewModel or the cast throws.
     */
    override fun invoke() {
        (receiver as DetailViewModel).toggleShareDialog()
    }
}
