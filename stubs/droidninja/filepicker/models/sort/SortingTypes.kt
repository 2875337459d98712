// Stand-in for the DroidNinja FilePicker library (not served): its document sort orders.
package droidninja.filepicker.models.sort

enum class SortingTypes { NAME, NONE }
