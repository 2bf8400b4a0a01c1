/*
 * Passes incoming text to one OfferDraft field, picked once by the constructor's index, so that
 * each text input can get its own binder instance.
 */
package app.renvavan.sync

class OfferFieldBinder(private val target: OfferDraft, private val fieldIndex: Int) :
  (String) -> Unit {
  override fun invoke(text: String) =
    when (fieldIndex) {
      0 -> target.setField(text, "code")
      1 -> target.setField(text, "expirationDate")
      2 -> target.setField(text, "timezone")
      3 -> target.setField(text, "channel")
      4 -> target.setField(text, "minSpend")
      5 -> target.setField(text, "maxDiscount")
      6 -> target.setField(text, "stacking")
      7 -> target.setField(text, "terms")
      8 -> target.setField(text, "merchantId")
      9 -> target.setField(text, "title")
      10 -> target.setField(text, "kind")
      else -> target.setField(text, "value")
    }
}
