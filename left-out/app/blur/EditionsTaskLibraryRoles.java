// Library internals that were merged into EditionsTask.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.render.RenderCache;

                        // The offer token is set only when it is non-null.
                        if (offerToken != null) {
                            productDetailsParams.secondary = offerToken;
                        }
                    }
                    if (productDetailsParams.primary == null) {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    List<ProductDetailsParams> lst = Collections.singletonList(new ProductDetailsParams(productDetailsParams));
                    ArrayList<ProductDetailsParams> params = new ArrayList<>(lst);
                    boolean empty = params.isEmpty();
                    if (empty) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    for (ProductDetailsParams item : params) {
                        if (item == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                    }
                    Builder builder = new Builder();
                    builder.hasPackageName = !empty && !params.get(0).productDetails.json.optString("packageName").isEmpty();
                    boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                    boolean noExternalId = TextUtils.isEmpty(null);
                    if (hasOldPurchase && !noExternalId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    builder.extra = new RenderCache();
                    builder.ownedList = new ArrayList();
                    builder.productList = com.google.android.gms.internal.play_billing.q_2.j(params);

