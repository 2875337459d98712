/*
 * A mutable filter group that can be copied before editing.
 */
package app.filters.header

import co.valmera.app.data.model.base.NameId

/**
 * One group of the generic filters: its options (a "range" group has one, named "min,max"), the
 * ones chosen, and for a range the chosen bounds.
 */
class FilterModel : Cloneable {
    var typeId: Int? = null
    var title: String? = null
    var type: String? = null
    var count: Int = 0
    var options: ArrayList<NameId>? = null
    var selectedIds: HashMap<Int, NameId> = hashMapOf()
    var minValue: Int = 0
    var maxValue: Int = 0
    var minLimit: Int = 0
    var maxLimit: Int = 0

    /** A copy whose options and selection can change without touching this group. */
    public override fun clone(): Any = (super.clone() as FilterModel).also {
        // super.clone copies the numbers and references. The list and map are then copied, so
        // adding or removing in the clone leaves this group alone, though the NameId entries stay
        // shared.
        it.options = options?.let { list -> ArrayList(list) }
        it.selectedIds = HashMap(selectedIds)
    }
}
