package com.galvonex.ui.presenter;

import com.dornemex.eas.eclite.model.ExtraItem;

import java.util.List;
import java.util.Map;

/**
 * Adding an outside friend from a business card.
 */
public interface CardContract {

    interface View2 {
        /** The card has been read; the form can be saved. */
        void onDataReady(Object presenter);

        void onSaveSuccess(String openEId);

        void onSaveError(String msg);
    }

    interface Presenter {
        void start();

        void submit(String extId, String remark, Map<String, String> contacts, List<ExtraItem> items,
                    String crmType, String belongs);

        void destroy();
    }
}
