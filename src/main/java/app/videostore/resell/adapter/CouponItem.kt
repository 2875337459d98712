package app.videostore.resell.adapter

/** A reseller's coupon in the reseller coupons sheet: what it gives and its code. */
class CouponItem(val name: String, val id: String)

/** A coupon of the coupons sheet: its kind (the discount), name, validity, code and the action it offers (ASSIGN or REMOVE). */
class CouponOverviewItem(val type: String, val name: String, val validity: String, val id: String, val action: String)
