package app.renvavan.sync

/**
 * Writes a string into the draft field picked by fieldIndex. Any index outside 0..10, negatives
 * included, goes to "value".
 */
class OfferFieldBinder(private val target: OfferDraft, private val fieldIndex: Int) :
  (String) -> Unit {
  override fun invoke(it: String) =
    when (fieldIndex) {
      0 -> target.setField(it, "code")
      1 -> target.setField(it, "expirationDate")
      2 -> target.setField(it, "timezone")
      3 -> target.setField(it, "channel")
      4 -> target.setField(it, "minSpend")
      5 -> target.setField(it, "maxDiscount")
      6 -> target.setField(it, "stacking")
      7 -> target.setField(it, "terms")
      8 -> target.setField(it, "merchantId")
      9 -> target.setField(it, "title")
      10 -> target.setField(it, "kind")
      else -> target.setField(it, "value")
    }
}
