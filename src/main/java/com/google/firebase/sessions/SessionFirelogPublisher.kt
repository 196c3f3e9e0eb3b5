package com.google.firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

interface SessionFirelogPublisher {
  fun a(event: u_2)

  /**
   * Lookup goes through the default app, which must already be initialized.
   */
  companion object {
    /** The instance of [SessionFirelogPublisher] for the default [FirebaseApp] */
    fun a(): SessionFirelogPublisher = Firebase.app[SessionFirelogPublisher::class.java]
  }
}
