/*
 * Formats a string and turns two phrases inside it into separately clickable spans on a TextView.
 * The phrases go in as the last format arguments and are then found again in the result. Each one
 * gets a ClickableSpan that forwards taps to its own listener and applies the underline, bold and
 * colour options. Taps only reach the spans because the movement method is switched to
 * LinkMovementMethod.
 */
package com.ds.bettero.ui.helpers

import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.setClickablePhrase(
        fullText: String?,
        varArg1: String? = null,
        varArg2: String? = null,
        clickablePhrase: String?,
        clickablePhraseSecond: String?,
        shouldBoldPhrase: Boolean?,
        shouldUnderlinePhrase: Boolean = true,
        phraseColor: Int? = null,
        clickCallback: View.OnClickListener?,
        clickCallbackSecond: View.OnClickListener?
) {
    // A null fullText, or any null phrase, bold flag or listener checked next, returns early and
    // leaves the TextView's current text unchanged.
    if (fullText == null) {
        return
    }
    if (clickablePhrase == null || clickablePhraseSecond == null || shouldBoldPhrase == null
            || clickCallback == null || clickCallbackSecond == null) {
        return
    }
    // Format arguments go in order varArg1, varArg2, then clickablePhrase and
    // clickablePhraseSecond, so fullText's placeholders must follow that order. Example:
    // "Read %s and %s" with "Terms" and "Privacy" gives "Read Terms and Privacy".
    val textWithArgs: String = if (varArg1 != null || varArg2 != null) {
        // With only varArg1 set, the format receives three arguments; in every other case both
        // varArgs are passed ahead of the phrases.
        if (varArg1 != null && varArg2 == null) {
            String.format(fullText, varArg1, clickablePhrase, clickablePhraseSecond)
        } else {
            String.format(fullText, varArg1, varArg2, clickablePhrase, clickablePhraseSecond)
        }
    } else {
        String.format(fullText, clickablePhrase, clickablePhraseSecond)
    }
    val textWithClick = SpannableString(textWithArgs)

    // indexOf finds the first occurrence, so if a phrase also appears earlier in the formatted
    // text, that earlier copy receives the span.
    val startIndexOfFirst = textWithArgs.indexOf(clickablePhrase, ignoreCase = false)
    val startIndexOfSecond = textWithArgs.indexOf(clickablePhraseSecond, ignoreCase = false)
    // If either phrase is absent from the formatted text, neither span is added and the text is
    // shown without links.
    if (startIndexOfFirst != -1 && startIndexOfSecond != -1) {
        // for enable modify click
        movementMethod = LinkMovementMethod.getInstance()

        val clickableFirst = object : ClickableSpan() {
            override fun onClick(view: View) {
                clickCallback.onClick(view)
            }

            // Runs on every draw; a null phraseColor keeps the link colour that
            // super.updateDrawState applies.
            override fun updateDrawState(drawState: TextPaint) {
                super.updateDrawState(drawState)
                drawState.isUnderlineText = shouldUnderlinePhrase
                if (shouldBoldPhrase) drawState.isFakeBoldText = true
                phraseColor?.let {
                    drawState.color = it
                }
            }
        }

        val clickableSecond = object : ClickableSpan() {
            override fun onClick(view: View) {
                clickCallbackSecond.onClick(view)
            }

            override fun updateDrawState(drawState: TextPaint) {
                super.updateDrawState(drawState)
                drawState.isUnderlineText = shouldUnderlinePhrase
                if (shouldBoldPhrase) drawState.isFakeBoldText = true
                phraseColor?.let {
                    drawState.color = it
                }
            }
        }

        // The end index is exclusive: in "Read Terms and Privacy", "Terms" starts at 5, so the
        // span covers indices 5 up to 10.
        textWithClick.setSpan(
                clickableFirst,
                startIndexOfFirst,
                startIndexOfFirst + clickablePhrase.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textWithClick.setSpan(
                clickableSecond,
                startIndexOfSecond,
                startIndexOfSecond + clickablePhraseSecond.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // Once the guards pass, the formatted string always replaces the old text, with or without
    // spans.
    text = textWithClick
}
