// Stand-in for the media library's data source input stream (outside code; not rebuilt): reads the stream it is given.
package datasource

import java.io.FilterInputStream
import java.io.InputStream

class SourceInputStream(source: InputStream) : FilterInputStream(source)
