package cjf.daab;

import java.util.Objects;

/**
 * Null-safe helpers for the equals and hashCode of generated entities.
 */
public final class Util
{
    public static boolean equals(Object a, Object b)
    {
	return Objects.equals(a, b);
    }

    public static int hashCode(Object o)
    {
	return Objects.hashCode(o);
    }
}
