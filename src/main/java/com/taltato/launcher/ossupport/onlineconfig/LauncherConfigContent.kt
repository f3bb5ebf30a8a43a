package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep

/**
 * The launcher config document: {"content": [ResultBean, ...]}.
 */
@Keep
class LauncherConfigContent : BaseConfigContent<ResultBean>()
