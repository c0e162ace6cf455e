package loader

import config.LoaderConfig
import source.LoaderSource

/** A loader built from its source and configuration. */
class Loader(@JvmField val source: LoaderSource, @JvmField val config: LoaderConfig)
