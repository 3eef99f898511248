/*
 * Shows a modal, non-cancelable dialog with a message and an image that pulses and spins. Once the
 * view exists, two endlessly repeating ValueAnimators start, and each update listener writes
 * either scale or rotation onto binding.image. A dialog re-created from saved state dismisses
 * itself right after creation.
 */
package app.ui.dialog

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import databinding.DialogProgressingBinding
import kotlinx.coroutines.launch

class ProgressDialog(private val content: String) : DialogFragment() {

    /**
     * The framework re-creates a shown dialog through this constructor after a rotation or a
     * restore. The work that would dismiss it stays with the old instance, so it closes itself.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var binding: DialogProgressingBinding

    /**
     * One 2000 ms cycle runs 1→0→1, which updateScale maps to a scale of 1.0→0.4→1.0.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(1f, 0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
    }

    /**
     * One 1000 ms cycle runs 0→1, which updateRotation maps to one full 0–360 degree turn.
     */
    private val rotateAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside touches do not close the dialog, so only code can dismiss it.
        isCancelable = false
        binding = DialogProgressingBinding.inflate(inflater, container, false)
        binding.text.text = content
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Clears the window's default background so only the inflated layout is drawn.
        window?.decorView?.background = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            pulseAnimator.addUpdateListener { updateScale(it) }
            pulseAnimator.start()
            rotateAnimator.addUpdateListener { updateRotation(it) }
            rotateAnimator.start()
        }
    }

    override fun onDestroyView() {
        // The animators repeat forever, so they stop with the view they draw on.
        pulseAnimator.cancel()
        rotateAnimator.cancel()
        super.onDestroyView()
    }

    private fun updateScale(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        // Keeps the scale within 0.4–1.0; for example, a value of 0.5 gives 0.5*0.6+0.4 = 0.7.
        val scale = animatedValue * 0.6f + 0.4f
        binding.image.scaleX = scale
        binding.image.scaleY = scale
    }

    private fun updateRotation(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        // For example, a value of 0.25 gives 90 degrees.
        binding.image.rotation = animatedValue * 360
    }

}
