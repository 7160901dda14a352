package cn.tortevio.qianwenai.ui.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToggleShareDialogFunction(receiver: Any) : FunctionReferenceImpl(0, receiver, DetailViewModel::class.java, "toggleShareDialog", "toggleShareDialog()V", 0),
    () -> Unit {
    /**
     * The receiver must be a DetailViewModel or the cast throws.
     */
    override fun invoke() {
        (receiver as DetailViewModel).toggleShareDialog()
    }
}
