package app.grow.posters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.data.DataManager
import app.ui.binding.BaseGotItBinding
import co.varys.kagcs.R
import j.b.a.a.f_2
import javax.inject.Inject

class CoachMarkHelper @Inject constructor() {

    companion object {

        private fun onCtaClicked(
            coachMark: f_2,
            dataManager: DataManager,
            nextStep: Int,
            view: View
        ) {

            if (coachMark.O()) {
                coachMark.M()
            }
            // Stores the step after nextStep, so with nextStep 2 the saved step becomes 3.
            dataManager.setCoachMarkStep(nextStep + 1)
        }

    }

    /**
     * Shows BaseGotItBinding with the given text and button label, anchored to anchorView at
     * position. The button advances the stored coach mark step.
     */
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

        val coachMark = f_2.j_2(context)
            .F(anchorView)
            .J(binding.anchor, 0)
            .H(context.resources.getColor(R.color.white))
            .M(position)
            .L(true)
            .K(false)
            .G(false)
            .O(true)
            .P(false)
            .N(1)
            .I()
        // Set after the builder returns because the handler needs the built coachMark instance.
        binding.btnCta.setOnClickListener {
            onCtaClicked(coachMark, dataManager, nextStep, it)
        }
        coachMark.P()

    }


}
