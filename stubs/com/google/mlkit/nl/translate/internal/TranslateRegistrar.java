// Stand-in for ML Kit translate's component registrar (com.google.mlkit:translate, not served
// here). Like the library's own, it is named in the manifest under ML Kit's component discovery
// service, and registers the translate model manager with RemoteModelManager for
// TranslateRemoteModel.
package com.google.mlkit.nl.translate.internal;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.Arrays;
import java.util.List;

public class TranslateRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(TranslateModelManager.class)
                        .add(Dependency.required(MlKitContext.class))
                        .factory(container -> new TranslateModelManager(
                                container.get(MlKitContext.class).getApplicationContext()))
                        .build(),
                Component.intoSetBuilder(RemoteModelManager.RemoteModelManagerRegistration.class)
                        .add(Dependency.requiredProvider(TranslateModelManager.class))
                        .factory(container -> new RemoteModelManager.RemoteModelManagerRegistration(
                                TranslateRemoteModel.class,
                                container.getProvider(TranslateModelManager.class)))
                        .build());
    }
}
