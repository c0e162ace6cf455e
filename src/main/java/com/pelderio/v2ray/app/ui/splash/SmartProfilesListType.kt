/*
 * Gson type token that carries the generic List<OperatorModel> type.
 */
package com.pelderio.v2ray.app.ui.splash

import com.pelderio.v2ray.app.dto.OperatorModel
import com.google.gson.reflect.TypeToken

class SmartProfilesListType : TypeToken<List<OperatorModel>>() {}
