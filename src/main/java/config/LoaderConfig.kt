package config

/** The configuration half of the dependencies a Loader is built from. */
interface LoaderConfig
