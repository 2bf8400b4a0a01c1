package app.renvavan.sync

/** Reads the list element at an index and yields no value for it. */
class ListItemGetter(private val kind: Int, private val items: List<*>) : (Int) -> Any? {
    /**
     * An out-of-range index throws; otherwise this always returns null.
     */
    override fun invoke(index: Int): Any? {
        when (kind) {
            0 -> items[index]
            1 -> items[index]
            else -> items[index]
        }
        return null
    }
}
