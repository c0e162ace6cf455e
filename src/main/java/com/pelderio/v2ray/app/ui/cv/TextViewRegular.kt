/*
 * An AppCompatTextView with no behaviour of its own, only constructors that layout inflation can
 * call.
 */
package com.pelderio.v2ray.app.ui.cv

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TextViewRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
