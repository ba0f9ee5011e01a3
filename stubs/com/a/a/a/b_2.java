// Stand-in for BlockCanary's settings base (obfuscated name); the app subclasses it.
package com.a.a.a;

public class b_2 {
}
