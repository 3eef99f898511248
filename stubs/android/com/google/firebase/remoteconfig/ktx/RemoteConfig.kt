// Stand-in for com.google.firebase.remoteconfig.ktx (Firebase remote-config ktx): the
// Firebase.remoteConfig accessor (Java: RemoteConfigKt.getRemoteConfig(Firebase.INSTANCE)).
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
