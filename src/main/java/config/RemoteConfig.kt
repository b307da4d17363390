package config

/**
 * Remote configuration of the splash screen; the app reads none of it yet.
 */
class RemoteConfig
