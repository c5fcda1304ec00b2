// Stand-in for the talkfun SDK's live notice (com.talkfun.sdk.module.NoticeEntity), a vendor
// library no registry serves. The project's code only names the type.
package com.talkfun.sdk.module;

public class NoticeEntity {
}
