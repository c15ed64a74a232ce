package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Korean-language messages for the server, one per message key. The class holds data only; any new
 * key should be added here with its escaped text, following the rules for placeholders, quotes and
 * whitespace described at CONTENTS.
 */
public class ServerMessageBundle_ko  extends LogMessageBundle implements ServerMessageIDs
{
   /**
    * Each inner pair is a message key followed by its localized text. The key stays in the same
    * "J2EE OJR-" form with a five-digit, zero-padded number, and only the second element is
    * language-specific. The pairs are not in numeric order: 00010 comes before 00009, 00206 before
    * 00205, and 00000 comes after 00088. Nothing in this file depends on position, so a new entry
    * can go anywhere, but each key should appear once.
    */
   private static final Object[][] CONTENTS =
      {
       {
      // no translation needed on the message id.
         "J2EE OJR-00001"
         , "-ports \uBA85\uB839\uD589 \uC635\uC158 \uAC12\uC774 \uB204\uB77D\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00002"
         , "\uBD80\uC801\uD569\uD55C -ports \uBA85\uB839\uD589 \uC635\uC158: : {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00003"
         , "DMS\uB97C \uCD08\uAE30\uD654\uD560 \uC218 \uC5C6\uC74C: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00004"
         , "\uC6F9 \uC0AC\uC774\uD2B8 \uC624\uB958: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00005"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC74C: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00006"
         , "\uC6F9 \uC0AC\uC774\uD2B8 \uAD6C\uC131 \uD30C\uC77C\uC744 \uC4F8 \uC218 \uC5C6\uC74C: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00007"
         , "\uCEE8\uD14D\uC2A4\uD2B8 \uB8E8\uD2B8 {1} \uCD94\uAC00\uB97C \uC704\uD574 {0} \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00008"
         , "\uB2E4\uC74C \uC704\uCE58\uC5D0\uC11C \uC804\uC5ED tld \uCE90\uC2DC \uC791\uC131 \uC2E4\uD328: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00010"
         , "HTTP \uC11C\uBC84\uB97C \uC2DC\uC791\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00009"
         , "OC4J \uC11C\uBC84\uB97C \uC2DC\uC791\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC11C\uBC84\uB97C \uC885\uB8CC\uD569\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00011"
         , "JMS \uC11C\uBC84\uB97C \uC2DC\uC791\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00012"
         , "RMI \uC11C\uBC84\uB97C \uC2DC\uC791\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00013"
         , "\uBC30\uCE58\uB41C \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC744 \uCD08\uAE30\uD654\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {0}. {1}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00014"
         , "\uC11C\uBC84 XAResource\uB97C \uCD08\uAE30\uD654\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {0}. \uC774\uB85C \uC778\uD574 \uB2E4\uB978 OC4J \uD504\uB85C\uC138\uC2A4\uC5D0\uC11C \uC774 \uC11C\uBC84\uB85C \uC804\uB2EC\uB418\uB294 \uBAA8\uB4E0 \uD2B8\uB79C\uC7AD\uC158\uC744 \uC2E4\uD328\uD569\uB2C8\uB2E4. OC4J \uD504\uB85C\uC138\uC2A4 \uAC04\uC5D0 \uC804\uB2EC\uB418\uB294 \uD2B8\uB79C\uC7AD\uC158\uC774 \uC5C6\uC73C\uBA74 \uC774 \uACBD\uACE0\uB97C \uBB34\uC2DC\uD560 \uC218 \uC788\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00015"
         , "server.xml\uC5D0 \uC124\uC815\uB41C check-for-Updates \uC18D\uC131 \uB610\uB294 \uC2DC\uC2A4\uD15C \uC18D\uC131 'checkForUpdates'\uAC00 'none'\uC73C\uB85C \uC124\uC815\uB418\uC5B4 \uC788\uC2B5\uB2C8\uB2E4. \uAC31\uC2E0\uC774 \uC218\uD589\uB418\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4!"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00016"
         , "server.xml\uC5D0 \uC124\uC815\uB41C check-for-Updates \uC18D\uC131 \uB610\uB294 \uC2DC\uC2A4\uD15C \uC18D\uC131 'checkForUpdates'\uAC00 \uBD80\uC801\uD569\uD55C \uAC12\uC73C\uB85C \uC124\uC815\uB418\uC5B4 \uC788\uC2B5\uB2C8\uB2E4. \uC11C\uBC84\uAC00 IAS \uBAA8\uB4DC\uB85C \uC2E4\uD589 \uC911\uC774\uBBC0\uB85C \uAE30\uBCF8\uC801\uC73C\uB85C 'adminClientOnly' \uBAA8\uB4DC\uAC00 \uC0AC\uC6A9\uB429\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00017"
         , "server.xml\uC5D0 \uC124\uC815\uB41C check-for-Updates \uC18D\uC131 \uB610\uB294 \uC2DC\uC2A4\uD15C \uC18D\uC131 'checkForUpdates'\uAC00 \uBD80\uC801\uD569\uD55C \uAC12\uC73C\uB85C \uC124\uC815\uB418\uC5B4 \uC788\uC2B5\uB2C8\uB2E4. \uC11C\uBC84\uAC00 \uB3C5\uB9BD\uD615 \uBAA8\uB4DC\uB85C \uC2E4\uD589 \uC911\uC774\uBBC0\uB85C \uAE30\uBCF8\uC801\uC73C\uB85C 'all' \uBAA8\uB4DC\uAC00 \uC0AC\uC6A9\uB429\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00018"
         , "\uC560\uD50C\uB9AC\uCF00\uC774\uC158 \uC11C\uBC84 \uAD6C\uC131 {0}\uC744(\uB97C) \uAC31\uC2E0\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00019"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8: {0}\uC774(\uAC00) \uC774\uBBF8 \uC815\uC758\uB418\uC5C8\uC2B5\uB2C8\uB2E4. server.xml\uC5D0\uC11C \uC911\uBCF5\uB41C \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8 \uC815\uC758\uAC00 \uBC1C\uACAC\uB418\uC5C8\uC2B5\uB2C8\uB2E4. \uBB34\uC2DC\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00020"
         , "\uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4\uAC00 \uC0AC\uC6A9\uC73C\uB85C \uC124\uC815\uB418\uC5C8\uC2B5\uB2C8\uB2E4. \uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4 \uAD00\uB9AC\uC790\uB97C \uC2DC\uC791\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00021"
         , "\uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4 {0}\uC744(\uB97C) \uC2E4\uD589\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00022"
         , "\uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4 \uAD00\uB9AC\uC790\uAC00 \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00023"
         , "JAVACACHE\uAC00 \uC0AC\uC6A9\uC73C\uB85C \uC124\uC815\uB418\uC5C8\uC2B5\uB2C8\uB2E4. Java \uCE90\uC2DC\uB97C \uC2DC\uC791\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00024"
         , "Java \uCE90\uC2DC\uAC00 \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00025"
         , "JAVACACHE\uB97C \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4(ClassNotFound) {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00026"
         , "JAVACACHE {0}\uC744(\uB97C) \uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00027"
         , "\uC11C\uBC84 \uD655\uC7A5 \uC81C\uACF5\uC790\uC5D0 \uB300\uD55C pre init \uD638\uCD9C \uC911: {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00028"
         , "\uC11C\uBC84 \uD655\uC7A5 \uC81C\uACF5\uC790\uC5D0 \uB300\uD55C post init \uD638\uCD9C \uC911: {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00029"
         , "\uC790\uB3D9 \uBC30\uCE58 \uB514\uB809\uD1A0\uB9AC\uB97C \uC124\uC815\uD558\uB294 \uC911 IOException\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00030"
         , "\uB77C\uC774\uBE0C\uB7EC\uB9AC \uD074\uB798\uC2A4 \uB85C\uB354 \uCD08\uAE30\uD654 \uC911 \n"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00031"
         , "\uB77C\uC774\uBE0C\uB7EC\uB9AC \uD074\uB798\uC2A4 \uB85C\uB354 {0} \uCD08\uAE30\uD654 \uC911 \n"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00032"
         , "\uACF5\uC720 \uB77C\uC774\uBE0C\uB7EC\uB9AC \uB85C\uB354\uB97C \uCD08\uAE30\uD654\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00033"
         , "\uACF5\uC720 \uB77C\uC774\uBE0C\uB7EC\uB9AC {0}\uC744(\uB97C) \uCD08\uAE30\uD654\uD558\uB294 \uC911\uC785\uB2C8\uB2E4. "
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00034"
         , "JMS \uC11C\uBC84 \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00035"
         , "JMS \uC11C\uBC84\uAC00 \uC2DC\uC791\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00036"
         , "RMI \uC11C\uBC84 \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00037"
         , "RMI \uC11C\uBC84\uAC00 \uC2DC\uC791\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00038"
         , "RMI \uC11C\uBC84\uAC00 \uC900\uBE44\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00039"
         , "pre-deploy \uC2DC\uC791 \uD074\uB798\uC2A4 \uC2E4\uD589 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00040"
         , "pre-deploy \uC2DC\uC791 \uD074\uB798\uC2A4\uB97C \uC2E4\uD589\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. {0}. OC4J \uC11C\uBC84\uB97C \uC815\uC9C0\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00041"
         , "post-deploy \uC2DC\uC791 \uD074\uB798\uC2A4 \uC2E4\uD589 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00042"
         , "post-deploy \uC2DC\uC791 \uD074\uB798\uC2A4\uB97C \uC2E4\uD589\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. {0}. OC4J \uC11C\uBC84\uB97C \uC815\uC9C0\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00043"
         , "\uC2DC\uC2A4\uD15C MBean\uC774 \uB4F1\uB85D\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00044"
         , "HTTP \uC11C\uBC84 \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00045"
         , " HTTP \uC11C\uBC84\uAC00 \uC2DC\uC791\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00046"
         , "\uC791\uC5C5 \uAD00\uB9AC\uC790\uAC00 \uC2DC\uC791\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00047"
         , "\uC560\uD50C\uB9AC\uCF00\uC774\uC158 \uC11C\uBC84 \uC2A4\uB808\uB4DC \uD480 \uCD08\uAE30\uD654 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00048"
         , "{0} \uCD08\uAE30\uD654 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00049"
         , "\uB2E8\uC77C \uD480 \uC2DC\uB098\uB9AC\uC624\uC785\uB2C8\uB2E4. \uC811\uC18D \uC2A4\uB808\uB4DC \uD480\uC774 \uC2DC\uC2A4\uD15C \uC2A4\uB808\uB4DC \uD480\uACFC \uB3D9\uC77C\uD569\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00050"
         , "\uC2A4\uB808\uB4DC \uD480 \uCD08\uAE30\uD654\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00051"
         , "systemOut \uBC0F/\uB610\uB294 systemErr\uB97C \uC7AC\uC9C0\uC815\uD558\uB294 \uC911 \uBCF4\uC548 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00052"
         , "JVM\uC5D0 \uC885\uB8CC \uD6C4\uD06C\uB97C \uCD94\uAC00\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00053"
         , "{0}\uCD08 \uB0B4\uC5D0 ApplicationServer\uAC00 \uC2DC\uC791\uB429\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00054"
         , "\uC11C\uBC84\uC758 \uD074\uB798\uC2A4 \uB85C\uB354 \uC0AD\uC81C \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00055"
         , "\uB2EB\uD78C \uACF5\uC720 \uB77C\uC774\uBE0C\uB7EC\uB9AC \uB85C\uB354: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00056"
         , "\uB2EB\uD78C \uB77C\uC774\uBE0C\uB7EC\uB9AC \uD074\uB798\uC2A4 \uB85C\uB354: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00057"
         , "\uD074\uB798\uC2A4 \uB85C\uB354 \uC0AD\uC81C\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00058"
         , "\uD2B8\uB79C\uC7AD\uC158 \uAD00\uB9AC\uC790 \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00059"
         , "\uD2B8\uB79C\uC7AD\uC158 \uAD00\uB9AC\uC790\uAC00 \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00060"
         , "\uC791\uC5C5 \uAD00\uB9AC\uC790\uAC00 \uD604\uC7AC \uC2E4\uD589 \uC911\uC778 \uC791\uC5C5\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00061"
         , "\uC791\uC5C5 \uAD00\uB9AC\uC790\uAC00 \uD604\uC7AC \uC791\uC5C5 \uC2E4\uD589 \uC911: {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00062"
         , "\uC791\uC5C5 \uC2E4\uD589 \uC911: {0}\uC774(\uAC00) \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00063"
         , "\uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4 \uC815\uC9C0 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00064"
         , "OC4J \uC11C\uBC84 \uC885\uB8CC \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00065"
         , "OC4J \uC11C\uBC84\uAC00 CTRL-C\uB97C \uC218\uC2E0\uD588\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00066"
         , "RMI \uC11C\uBC84 \uC815\uC9C0 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00067"
         , "RMI \uC11C\uBC84 \uC0AD\uC81C \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00068"
         , "RMI \uC11C\uBC84 \uC0AD\uC81C\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00069"
         , "HTTP \uC11C\uBC84 \uC0AD\uC81C \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00070"
         , "HTTP \uC11C\uBC84 \uC0AD\uC81C\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00071"
         , "JMS \uC11C\uBC84 \uC0AD\uC81C \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00072"
         , "JMS \uC11C\uBC84 \uC0AD\uC81C\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00073"
         , "\uC791\uC5C5 \uAD00\uB9AC\uC790 \uC815\uC9C0 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00074"
         , "\uC791\uC5C5 \uAD00\uB9AC\uC790\uAC00 \uC815\uC9C0\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00075"
         , "\uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4 \uC815\uC9C0 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00076"
         , "\uCEE8\uD14C\uC774\uB108 \uC11C\uBE44\uC2A4\uAC00 \uC815\uC9C0\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00077"
         , "\uC11C\uBC84 \uD655\uC7A5 \uC81C\uACF5\uC790\uC5D0 \uB300\uD55C pre-destroy \uD638\uCD9C \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00078"
         , "\uC11C\uBC84 \uD655\uC7A5 \uC81C\uACF5\uC790\uC5D0 \uB300\uD55C post-destroy \uD638\uCD9C \uC911: {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00079"
         , "\uD2B8\uB79C\uC7AD\uC158 \uAD00\uB9AC\uC790 \uC885\uB8CC \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00080"
         , "IIOP \uC11C\uBC84 \uC885\uB8CC \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00081"
         , "IIOP \uC11C\uBC84 \uC885\uB8CC\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00082"
         , "OC4J \uC11C\uBC84 \uC885\uB8CC\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00083"
         , "\uC11C\uBC84 \uC2A4\uB808\uB4DC \uD480 \uC0AD\uC81C \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00084"
         , "\uC11C\uBC84 \uC2A4\uB808\uB4DC \uD480 \uC0AD\uC81C\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00085"
         , "{0} \uC0AD\uC81C \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00086"
         , "\uAD6C\uC131\uB41C \uD074\uB798\uC2A4 \uC885\uB8CC \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00087"
         , "OC4J \uC11C\uBC84 \uCD08\uAE30\uD654 \uC2DC\uC791 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00088"
         , "OC4J \uC11C\uBC84 \uCD08\uAE30\uD654\uAC00 \uC644\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00000"
         , "\uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD:"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00100"
         , "{0}\uC744(\uB97C) \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC774 ''{1}''\uC778 \uB370\uC774\uD130 \uC18C\uC2A4\uAC00 \uC874\uC7AC\uD569\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00101"
         , "{0}\uC744(\uB97C) \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. ''{1}'' \uC704\uCE58\uAC00 \uC774\uBBF8 \uC0AC\uC6A9 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00102"
         , "{1} \uC704\uCE58\uC5D0\uC11C {0}\uC744(\uB97C) \uBC14\uC778\uB4DC\uD558\uB294 \uC911 \uC774\uB984 \uC9C0\uC815 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {2}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00103"
         , "''{0}''\uC5D0 \uB300\uD55C mbean\uC744 \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {1}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00104"
         , "\uAD00\uB9AC\uB418\uB294 \uB370\uC774\uD130 \uC18C\uC2A4\uB97C \uCD08\uAE30\uD654\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC774 ''{0}''\uC778 \uB370\uC774\uD130 \uC18C\uC2A4 \uC811\uC18D \uD480 \uC774\uB984\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00105"
         , "\uAD00\uB9AC\uB418\uB294 \uB370\uC774\uD130 \uC18C\uC2A4 ConnectorPropertySet\uC744 \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {0} "
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00106"
         , "\uC811\uC18D \uD480\uC744 \uC0DD\uC131\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC774 ''{0}''\uC778 \uC811\uC18D \uD480\uC774 \uC874\uC7AC\uD569\uB2C8\uB2E4. "
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00107"
         , "\uC811\uC18D \uD480\uC744 \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00108"
         , "{0} \uB370\uC774\uD130 \uC18C\uC2A4\uB97C \uBCF5\uC0AC\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uB370\uC774\uD130 \uC18C\uC2A4 ''{1}''\uC740(\uB294) \uAE30\uC874 {0} \uB370\uC774\uD130 \uC18C\uC2A4\uAC00 \uC544\uB2D9\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00109"
         , "JNDI\uC5D0\uC11C {0} \uB370\uC774\uD130 \uC18C\uC2A4\uB97C \uAC00\uC838\uC624\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {1}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00110"
         , "\uB370\uC774\uD130 \uC18C\uC2A4\uC758 \uC774\uB984\uC744 \uBC14\uAFB8\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC740 \uB110\uC774 \uB420 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00111"
         , "\uB370\uC774\uD130 \uC18C\uC2A4\uC758 \uC774\uB984\uC744 \uBC14\uAFB8\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC0C8 \uC774\uB984\uC740 \uBE44\uC6CC \uB458 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00112"
         , "\uB370\uC774\uD130 \uC18C\uC2A4\uC758 \uC774\uB984\uC744 \uBC14\uAFB8\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC774 ''{0}''\uC778 \uB370\uC774\uD130 \uC18C\uC2A4\uAC00 \uC874\uC7AC\uD569\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00113"
         , "''{0}''\uC5D0 \uB300\uD55C \uB370\uC774\uD130 \uC18C\uC2A4 \uAD6C\uC131\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00114"
         , "\uB370\uC774\uD130 \uC18C\uC2A4 \uC811\uC18D \uD480\uC744 \uC81C\uAC70\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC774 ''{0}''\uC778 \uB370\uC774\uD130 \uC18C\uC2A4 \uC811\uC18D \uD480\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00115"
         , "\uC774 \uC811\uC18D \uD480\uC744 \uC81C\uAC70\uD558\uAE30 \uC804\uC5D0 \uC774 \uC811\uC18D \uD480\uC744 \uC0AC\uC6A9\uD558\uB294 \uBAA8\uB4E0 \uAD00\uB9AC\uB418\uB294 \uB370\uC774\uD130 \uC18C\uC2A4\uB97C \uC81C\uAC70\uD574\uC57C \uD569\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00116"
         , "\uB370\uC774\uD130 \uC18C\uC2A4 \uC811\uC18D \uD480\uC744 \uC81C\uAC70\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00117"
         , "{0}\uC744(\uB97C) \uC81C\uAC70\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. ''{1}''\uC740(\uB294) \uAE30\uC874 {0}\uC774(\uAC00) \uC544\uB2D9\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00118"
         , "''{0}'' \uC704\uCE58\uC5D0 \uC788\uB294 \uAC1D\uCCB4\uB294 javax.sql.DataSource\uC758 \uC778\uC2A4\uD134\uC2A4\uAC00 \uC544\uB2D9\uB2C8\uB2E4. ''{1}''\uC758 \uC778\uC2A4\uD134\uC2A4\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00119"
         , "''{0}''\uC744(\uB97C) \uC81C\uAC70\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. JNDI \uC704\uCE58 ''{1}''\uC744(\uB97C) \uC870\uD68C\uD558\uB294 \uC911 NamingException\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {2}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00120"
         , "\uB370\uC774\uD130 \uC18C\uC2A4 \uC811\uC18D \uD480\uC744 \uBCF5\uC0AC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uC811\uC18D \uD480 ''{0}''\uC774(\uAC00) \uC874\uC7AC\uD558\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00121"
         , "\uC774\uB984\uC774 ''{0}''\uC778 \uB370\uC774\uD130 \uC18C\uC2A4\uC5D0 \uB300\uD574 \uB370\uC774\uD130 \uC18C\uC2A4 \uCEE4\uB125\uD130\uC5D0\uC11C \uC811\uC18D \uD329\uD1A0\uB9AC\uB97C \uC81C\uAC70\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {1}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00122"
         , "{0}\uC744(\uB97C) \uC0DD\uC131\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00123"
         , "{0}\uC744(\uB97C) \uC81C\uAC70\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00124"
         , "{0}\uC744(\uB97C) \uBCF5\uC0AC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00125"
         , "{0}\uC758 \uC774\uB984\uC744 \uBC14\uAFC0 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00126"
         , "{0} mbean ''{1}''\uC744(\uB97C) \uB4F1\uB85D\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {2}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00127"
         , "{0} mbean ''{1}''\uC758 \uB4F1\uB85D\uC744 \uD574\uC81C\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {2}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00128"
         , "\uAD00\uB9AC\uB418\uB294 \uB370\uC774\uD130 \uC18C\uC2A4 mbean\uC744 \uC81C\uAC70\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uC774\uB984\uC774 ''{0}''\uC778 \uB370\uC774\uD130 \uC18C\uC2A4\uC5D0 \uB300\uD574 \uAD00\uB9AC\uB418\uB294 \uC811\uC18D \uD329\uD1A0\uB9AC\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00129"
         , "\uB370\uC774\uD130 \uC18C\uC2A4\uB97C \uC9C0\uC18D\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC608\uC678 \uC0AC\uD56D: {0}."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00200"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8 \uC2DC\uC791 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00201"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8: {0}\uC774(\uAC00) \uC2DC\uC791\uB428 \n"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00202"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8 \uC0AD\uC81C \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00203"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8: {0} \uC0AD\uC81C\uAC00 \uC644\uB8CC\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00204"
         , "ClassLoader: {0}\uC774(\uAC00) \uCD08\uAE30\uD654\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00206"
         , "\uB9AC\uC18C\uC2A4 \uC81C\uACF5\uC790 \uCD08\uAE30\uD654 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00205"
         , "\uB9AC\uC18C\uC2A4 \uC81C\uACF5\uC790\uAC00 \uCD08\uAE30\uD654\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00207"
         , "EJB \uCEE8\uD14C\uC774\uB108 \uCD08\uAE30\uD654 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00208"
         , "EJB \uCEE8\uD14C\uC774\uB108\uAC00 \uCD08\uAE30\uD654\uB428"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00209"
         , "\uCEE4\uB125\uD130 \uCD08\uAE30\uD654 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00210"
         , "\uCEE4\uB125\uD130 \uCD08\uAE30\uD654 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00211"
         , "\uB370\uC774\uD130 \uC18C\uC2A4 \uCD08\uAE30\uD654 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00212"
         , "\uB370\uC774\uD130 \uC18C\uC2A4 \uCD08\uAE30\uD654 \uC911: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00213"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8 \uD074\uB77C\uC774\uC5B8\uD2B8 \uCD08\uAE30\uD654 \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00214"
         , "Classloader {0} \uCEE4\uBC0B \uC911"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00215"
         , "\uC774 \uC2A4\uB808\uB4DC\uC640 \uC5F0\uAD00\uB41C Classloader\uB294 {0}\uC785\uB2C8\uB2E4. \uB2E4\uC74C\uC73C\uB85C \uC7AC\uC124\uC815 \uC911: {1}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00216"
         , "\uC774\uBBF8 \uC2E4\uD589 \uC911\uC778 \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC744 \uC2DC\uC791\uD558\uB294 \uC911\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00217"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC758 \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8 \uAD6C\uC131 \uC694\uC18C {0}: {1}\uC774(\uAC00) FAILED \uC0C1\uD0DC\uC785\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00218"
         , "\uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC744 \uC2DC\uC791\uD560 \uC218 \uC5C6\uC74C: {0}"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00219"
         , "{0}\uC5D0 \uB300\uD55C \uBCF4\uC548 \uC81C\uACF5\uC790 MBean\uC744 \uB4F1\uB85D\uD560 \uC218 \uC5C6\uC74C:"
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00220"
         , "\uC774 \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC5D0 \uB300\uD55C \uC0AC\uC6A9\uC790 \uAD00\uB9AC\uC790\uAC00 \uC815\uC758\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4."
      },
      {
         // no translation needed on the message id.
         "J2EE OJR-00221"
         , "\uC774 \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC5D0 \uD544\uC694\uD55C \uC720\uD615\uC758 \uC0AC\uC6A9\uC790 \uAD00\uB9AC\uC790\uAC00 \uC544\uB2D9\uB2C8\uB2E4."
      }
   }; // CONTENTS

   /**
    * This supplies the key/value table to LogMessageBundle. The table is built once, when the
    * class initializes, and this method does no work beyond returning it.
    */
   protected Object[][] getContents() {
      // This returns the static array itself, not a copy, so every call gives the same instance.
      // Callers must treat it as read-only; writing into it would change the text seen by every
      // later caller in the JVM.
      return CONTENTS;
   } // getContents()
} // ServerMessageBundle_ko
