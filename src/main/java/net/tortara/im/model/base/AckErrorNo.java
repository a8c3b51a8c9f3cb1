/*
 * Enumerates acknowledgement error codes with ME_OK first, so its ordinal is 0; inserting a
 * constant mid-list shifts every later ordinal.
 */
package net.tortara.im.model.base;

public enum AckErrorNo {
    // 各种错误码
    ME_OK, // 没有错误
    ME_NOT_ONLINE,
    ME_FMT_INVALID,
    ME_INTERNAL_ERROR,
    ME_UNKNOWN_MSG_TYPE,
    ME_INVLIAD_FROM,
    ME_TOKEN_INVALID,
    ME_NOT_GROUP_MEM,
    ME_RELATION,
    ME_TEXT_TOO_LONG,
    ME_TO_SELF,
    ME_BE_BLOCKED,
}
