/* Stand-in for a native library of the SDK that the app loads but never calls. */
