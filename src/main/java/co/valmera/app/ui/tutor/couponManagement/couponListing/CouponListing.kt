/*
 * Shows the tutor's coupons in a CouponListAdapter and handles its two callbacks, one for the card
 * and one for its menu. The list is fetched again in every onResume, so a coupon made on the
 * create screen appears on return without any result being passed back.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ShareHelper
import app.coupon.listing.CouponListAdapter
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.varys.kagcs.R

/** The tutor's coupons (CouponListAdapter): a card opens the coupon, its menu shares the code; a button creates one. */
class CouponListing : StoreSideActivity(), CouponListAdapter.CouponListAdapterInteraction {

    private val coupons = CouponListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_listing)
        findViewById<RecyclerView>(R.id.rv_coupons).apply { layoutManager = LinearLayoutManager(context); adapter = coupons }
        findViewById<Button>(R.id.btn_create_coupon).setOnClickListener {
            startActivity(Intent(this, CouponCreateDiscountType::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        load({ getCoupons() }) { coupons.setListings(it) }
    }

    override fun onMenuClicked(listing: CouponListingModel) {
        // Shares the link, the discount text and the code; if the code object is missing, null is
        // passed for the code.
        ShareHelper.getInstance().shareCouponCode(this, listing.shareUrl, listing.c(), listing.a()?.b())
    }

    override fun onCardClicked(listing: CouponListingModel) {
        // A null code can reach CouponDetails, which then makes no request.
        startActivity(Intent(this, CouponDetails::class.java).putExtra(CouponDetails.PARAM_COUPON_CODE, listing.a()?.b()))
    }
}
