/*
 * Applies one fixed UI step to the shared views, chosen by the kind given at construction. Kinds
 * 0, 2 and 3 set the status to connected, connecting or authenticating and copy the caption's
 * value into the panel. Kind 1 runs the primary action, kind 4 marks authentication failed and
 * runs the label command, and any other kind shows the starting text.
 */
package unnamed

class StepTask(
    val views: Views,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                (views.status as StateValue).setValue(ConnectionStates.connected)
                (views.panel as StateValue).setValue((views.caption as ValueSource).read())
            }

            1 -> (views.primaryAction as Command).execute()
            2 -> {
                (views.status as StateValue).setValue(ConnectionStates.connecting)
                (views.panel as StateValue).setValue((views.caption as ValueSource).read())
            }

            3 -> {
                (views.status as StateValue).setValue(ConnectionStates.authenticating)
                (views.panel as StateValue).setValue((views.caption as ValueSource).read())
            }

            4 -> {
                (views.status as StateValue).setValue(ConnectionStates.authFailed)
                (views.label as Command).execute()
            }

            else -> (views.message as TextState).setText(Strings.get(Keys.startingText).text as String)
        }
    }
}
