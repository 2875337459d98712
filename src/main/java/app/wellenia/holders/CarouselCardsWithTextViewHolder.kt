/*
 * Shows a titled card with a heading, a description and a horizontal carousel of cards, and
 * remembers which card in it was picked. The holder passes its own updateUserResponse to the
 * adapter as a callback and passes the stored selectedIndex to every new adapter it builds.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.CarouselTextThreeAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class CarouselCardsWithTextViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Starts at 0 and changes only through updateUserResponse; it belongs to the holder, not to a
     * card, so after a rebind the last stored value is handed to the new adapter.
     */
    private var selectedIndex = 0

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)

        val itemDecoration =
            SpacingItemDecoration(
                mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),
                0
            )

        recyclerView?.addItemDecoration(itemDecoration)
    }

    override fun bind(option: WelleNiaModel) {

        // A nullable cast: a null payload gives null, but a payload of another type throws
        // ClassCastException.
        val data = option.data?.data as CarouselCardsWithTextModel?

        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        heading?.text = data?.heading
        description?.text = data?.description

        // A new adapter is built on each bind, seeded with the last selection and with the
        // callback that updates it.
        val adapter =
            CarouselTextThreeAdapter(
                context,
                data?.cards,
                ::updateUserResponse,
                selectedIndex
            )

        recyclerView?.adapter = adapter
        adapter.setCardName(data?.title)
    }

    fun updateUserResponse(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }
}
