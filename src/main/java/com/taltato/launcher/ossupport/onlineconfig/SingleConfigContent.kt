package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep

/**
 * The single config document: {"content": [SingleResultBean, ...]}.
 */
@Keep
class SingleConfigContent : BaseConfigContent<SingleResultBean>()
