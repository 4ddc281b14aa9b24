/*
 * Handles one kind of update for a fragment, chosen by the kind given at construction. Kinds 0 and
 * 1 show or dismiss the loading dialog for a null or not-yet-handled one-time event. Kinds 2 and 3
 * refresh the fragment, kind 4 reloads localized texts, and any other kind applies theme colors.
 * The last two do nothing while the fragment has no views.
 */
package unnamed

import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

class UiUpdateHandler(
    val fragment: BaseFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A handled event is ignored. When no dialog exists, the event stays unhandled, so
                // a later call can still consume it.
                val event = value as OneTimeEvent?
                if (event == null || !event.handled) {
                    val existingDialog = fragment.loadingDialog
                    if (existingDialog != null) {
                        if (event != null && !event.handled) {
                            event.handled = true
                        }
                        existingDialog.show()
                    }
                }
            }

            1 -> {
                val event = value as OneTimeEvent?
                if (event == null || !event.handled) {
                    val existingDialog = fragment.loadingDialog
                    if (existingDialog != null) {
                        if (event != null && !event.handled) {
                            event.handled = true
                        }
                        existingDialog.dismiss()
                    }
                }
            }

            2 -> {
                // The cast only checks the type: any other value throws ClassCastException, and
                // the content is not read.
                value as StatusUpdate
                fragment.refresh()
            }

            3 -> {
                value as ListUpdate
                fragment.refresh()
            }

            4 -> {
                // The label and caption get fresh text from Strings, so a language change shows
                // without rebuilding the views.
                value as LanguageChange
                val views = fragment.views
                if (views != null) {
                    val connectButtonTitle = views.label as TextView
                    connectButtonTitle.setText(Strings.get(Keys.titleText).toCharSequence() as CharSequence)
                    val trustServerCheckbox = views.caption as TextView
                    trustServerCheckbox.setText(Strings.get(Keys.captionText).toCharSequence() as CharSequence)
                }
            }

            else -> {
                // Theme entries are hex strings turned into colors. The label and caption share
                // one text color key.
                val theme = value as Theme
                val views = fragment.views
                if (views != null) {
                    val card = views.panel as CardView
                    val primaryCard = ThemeKeys.cardBackground
                    card.setCardBackgroundColor(colorFromHex(theme.get(primaryCard) as String))

                    val connectButtonTitle = views.label as TextView
                    val textColor = ThemeKeys.textColor
                    connectButtonTitle.setTextColor(colorFromHex(theme.get(textColor) as String))

                    val trustServerCheckbox = views.caption as TextView
                    trustServerCheckbox.setTextColor(colorFromHex(theme.get(textColor) as String))

                    val switchOff = views.status as ImageView
                    val colorFilter = ThemeKeys.iconTint
                    // SRC_IN draws the tint only where the icon is opaque, keeping its shape.
                    switchOff.setColorFilter(colorFromHex(theme.get(colorFilter) as String), PorterDuff.Mode.SRC_IN)
                }
            }
        }
    }
}
