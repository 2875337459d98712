/*
 * Adds the creator to the store course model; b() to e() return fields inherited from
 * CourseBaseModel.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import co.valmera.app.data.model.videostore.course.CourseBaseModel

/** A course a coupon applies to (a store course): a() its creator, b() discount, c() thumbnail, d() name, e() price. */
class CoursesModel : CourseBaseModel() {
    var createdBy: CourseAttributesModel? = null

    fun a() = createdBy
    fun b() = discount
    fun c() = thumbnail
    fun d() = name
    fun e() = price
}
