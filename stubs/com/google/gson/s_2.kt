// Machine-made short name for Gson's syntax exception (Gson is on the class path).
package com.google.gson

typealias s_2 = JsonSyntaxException
