// Library internals that were merged into ConsentLoader.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import com.google.android.gms.internal.consent_sdk.E_2;
import com.google.android.gms.internal.consent_sdk.Z0_2;
import com.google.android.gms.internal.consent_sdk.d3_2;
import com.google.android.gms.internal.consent_sdk.n0_2;
import com.google.android.gms.internal.consent_sdk.z2_2;
import com.google.android.gms.internal.consent_sdk.z_2;

import listeners.ConsentInfoCallback;
import listeners.ConsentInfoListener;

import provision.ConsentFormProvider;

import java.util.Queue;

    // treats as no error and goes on to initialise ads.
    if (((Z0_2) ((d3_2) manager.h).d()).a()) { callback.onResult(null); return; }
    ((Queue) ((z_2) ((d3_2) manager.g_2).d()).i.get()).add(System.currentTimeMillis());
    com.google.android.gms.internal.consent_sdk.p_2 loader = (com.google.android.gms.internal.consent_sdk.p_2) ((d3_2) manager.e).d();
    E_2.a();
    // Success and failure both report to the same ConsentFormListener.
    com.google.android.gms.internal.consent_sdk.o_2 success = new com.google.android.gms.internal.consent_sdk.o_2(activity, callback);
    z2_2 failure = new z2_2(2, callback);
    E_2.a();
    com.google.android.gms.internal.consent_sdk.q_2 formSource = (com.google.android.gms.internal.consent_sdk.q_2) loader.c.get();
    // Without a form source, the failure path gets error code 3 and nothing is loaded.
    if (formSource == null) { failure.e(new n0_2(3, "No available form can be built.").a()); return; }
    com.google.android.gms.internal.consent_sdk.c_2 component = (com.google.android.gms.internal.consent_sdk.c_2) loader.a.d();
    // Builds the form through the SDK's provider graph, then loads it.
    com.google.android.gms.internal.consent_sdk.d_2 graph = component.g;
    z2_2 rootProvider = (z2_2) graph.b;
    // The root provider is wrapped once and shared by the components and the form provider below.
    d3_2 wrappedRoot = d3_2.a(new z2_2(4, rootProvider));
    z2_2 sourceProvider = new z2_2(8, formSource);
    z2_2 delegate = new z2_2(7);
    z2_2 baseProvider = (z2_2) graph.b;
    d3_2 secondaryProvider = (d3_2) graph.f;
    com.google.android.gms.internal.consent_sdk.g graphComponent = (com.google.android.gms.internal.consent_sdk.g) graph.i;
    d3_2 sharedProvider = (d3_2) graph.c;
    FormComponentProvider components = new FormComponentProvider(baseProvider, wrappedRoot,
        secondaryProvider, graphComponent, delegate, sharedProvider);
    com.google.android.gms.internal.consent_sdk.o_2 componentsProvider = new com.google.android.gms.internal.consent_sdk.o_2(wrappedRoot,
        components);
    d3_2 extraProvider = (d3_2) graph.d;
    d3_2 queueHolderProvider = (d3_2) graph.g_2;
    d3_2 formProvider = d3_2.a(new ConsentFormProvider(baseProvider, extraProvider, wrappedRoot,
        sharedProvider, sourceProvider, componentsProvider, queueHolderProvider));
    // delegate was just created, so k must still be null. Setting it twice throws.
    if (delegate.k != null) {
      throw new IllegalStateException();
    }
    // formProvider reaches delegate through components and componentsProvider, so delegate gets
    // its target only now. delegate.d() must therefore come after this assignment.
    delegate.k = formProvider;
    com.google.android.gms.internal.consent_sdk.l_2 form = (com.google.android.gms.internal.consent_sdk.l_2) delegate.d();
    // n is set before b(success, failure) is called.
    form.n = true;
    form.b(success, failure);

