/*
 * Shows a tooltip with a message and one button beside an anchor view, and advances a stored step
 * counter when the button is pressed. showCoachMark inflates the content, builds and shows the
 * SimpleTooltip, and wires the button to onCtaClicked, which closes the tooltip and saves the step
 * through DataManager.
 */
package app.grow.posters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.data.DataManager
import app.ui.binding.BaseGotItBinding
import co.varys.kagcs.R
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip
import javax.inject.Inject

class CoachMarkHelper @Inject constructor() {

    companion object {

        private fun onCtaClicked(
            coachMark: SimpleTooltip,
            dataManager: DataManager,
            nextStep: Int,
            view: View
        ) {

            if (coachMark.isShowing()) {
                coachMark.dismiss()
            }
            // Saves one past nextStep: with nextStep 2 the stored step becomes 3.
            dataManager.setCoachMarkStep(nextStep + 1)
        }

    }

    fun showCoachMark(
        anchorView: View?,
        coachMarkText: String,
        ctaText: String,
        position: Int,
        dataManager: DataManager,
        nextStep: Int,
        context: Context,
    ) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = BaseGotItBinding.inflate(inflater)
        binding.tvMessage.text = coachMarkText
        binding.btnCta.text = ctaText

        // Outside touches close the tooltip without saving a step, and inside touches are ignored,
        // so only the button advances it.
        val coachMark = SimpleTooltip.Builder(context)
            .anchorView(anchorView)
            .contentView(binding.anchor, 0)
            .backgroundColor(context.resources.getColor(R.color.white))
            .gravity(position)
            .dismissOnOutsideTouch(true)
            .dismissOnInsideTouch(false)
            .animated(false)
            .transparentOverlay(true)
            .showArrow(false)
            .arrowDirection(1)
            .build()
        binding.btnCta.setOnClickListener {
            onCtaClicked(coachMark, dataManager, nextStep, it)
        }
        coachMark.show()

    }


}
