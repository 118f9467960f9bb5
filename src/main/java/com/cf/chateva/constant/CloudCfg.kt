/*
 * Groups the string names of cloud configuration sections and keys, along with the open and close
 * switch values, into companion objects of nested annotation classes, so callers write them as
 * CloudCfg.Section.X or CloudCfg.Key.X. Section and Key are kept only in source, while Satisfied
 * and ReportDialogCfg keep RUNTIME retention.
 */
package com.cf.chateva.constant

object CloudCfg {
    const val VALUE_CLOSE: String = "close"
    const val VALUE_OPEN: String = "open"

    /**
     * SOURCE retention drops the annotation from compiled code, but the constants in its companion
     * stay usable.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Section {
        companion object {
            const val PRODUCT_MAINTENANCE: String = "product_maintenance"
            const val FUNCTION_SWITCH: String = "function_switch"
            const val TEXT_CFG_ANDROID: String = "text_cfg_android"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Key {
        companion object {
            const val CUSTOMER_HOTLINE: String = "customer_hotline"
            const val CHAT_FEEDBACK: String = "chat_feedback"
            const val AI_TIP_TEXT: String = "aiTipText"
            const val AI_MODEL_FILINGS_TEXT: String = "ai_model_filings_text"
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Satisfied {
        companion object {
            /**
             * name holds the section name, and the other constants are keys read inside that
             * section.
             */
            const val name: String = "satisfied"
            const val popup_mutex: String = "popup_mutex"
            const val interval: String = "interval"
            const val switch_: String = "switch"
            const val filter_user: String = "filter_user"
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ReportDialogCfg {
        companion object {
            /**
             * Unlike Satisfied, the section name here carries an _android suffix.
             */
            const val name: String = "report_dialog_cfg_android"
            const val reportDialogContent: String = "report_dialog_content"
        }
    }
}
