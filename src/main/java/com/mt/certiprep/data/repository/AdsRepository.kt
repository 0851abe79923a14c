/*
 * Declares an empty class with no members, parameters or behavior.
 */
package com.mt.certiprep.data.repository

class AdsRepository
