/*
 * Declares a final ByteString subtype that adds no members.
 */
package com.dorbevel.util;

public final class ImmutableByteString extends ByteString
{
}
