package com.quatanix

import android.app.Application

/** The app's start: sets up what the services and workers need before any of them runs. */
class App : Application()
