package source

/** The source half of the dependencies a Loader is built from. */
interface LoaderSource
