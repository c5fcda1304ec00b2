// Stand-in for the talkfun SDK's in-class question (com.talkfun.sdk.module.QuestionEntity), a
// vendor library no registry serves. The project's code only names the type.
package com.talkfun.sdk.module;

public class QuestionEntity {
}
