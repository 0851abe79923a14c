/*
 * Declares an empty public final class with no members of its own.
 */
package com.mt.certiprep;

public final class CertiPrepApplication_ComponentTreeDeps {
}
