package com.prisaTec;

/**
 * Date checks of the doorbell screens (access window of a shared device, "is today"): the same
 * as the camera module's, whose class this joins.
 */
public class DateUtils extends com.drataLor.DateUtils {
}
