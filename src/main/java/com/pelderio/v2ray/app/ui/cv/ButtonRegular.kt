/*
 * An AppCompatButton that adds nothing but the constructors XML layout inflation calls.
 */
package com.pelderio.v2ray.app.ui.cv

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class ButtonRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
