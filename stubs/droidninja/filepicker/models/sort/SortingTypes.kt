// Stand-in for the DroidNinja FilePicker library (not served): the orders a pick's documents take.
package droidninja.filepicker.models.sort

enum class SortingTypes { NAME }
