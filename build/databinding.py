#!/usr/bin/env python3
"""Generates the data binding classes that the Android Gradle plugin would generate.

For each layout in the given folder whose root is tagged layout/<name>_0, writes com.cynemex.ai38_v2.databinding.<Name>Binding, with a
field for each view that has an id, and <Name>BindingImpl, which DataBinderMapperImpl creates.
Usage: databinding.py <layout dir> <output source dir>
"""
import os
import sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
PACKAGE = "com.cynemex.ai38_v2.databinding"
VIEW_PACKAGE = {"View": "android.view", "ViewGroup": "android.view", "ViewStub": "android.view",
                "SurfaceView": "android.view", "TextureView": "android.view",
                "WebView": "android.webkit"}


def camel(name, first_upper=False):
    parts = [p for p in name.split("_") if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if first_upper else text[:1].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("include", "merge", "fragment"):
        return "android.view.View"
    return VIEW_PACKAGE.get(tag, "android.widget") + "." + tag


def generate(layout_file, out_dir):
    name = os.path.splitext(os.path.basename(layout_file))[0]
    root = ET.parse(layout_file).getroot()
    if root.get(ANDROID + "tag") != f"layout/{name}_0":
        return  # not a data binding layout (an included part or a list item)
    cls = camel(name, True) + "Binding"
    fields = []
    for element in root.iter():
        view_id = element.get(ANDROID + "id", "")
        if view_id.startswith("@+id/") or view_id.startswith("@id/"):
            view_id = view_id.split("/", 1)[1]
            if all(f[1] != view_id for f in fields):
                fields.append((view_class(element.tag), view_id))
    declarations = "".join(f"  public final {t} {camel(i)};\n" for t, i in fields)
    assignments = "".join(f"    this.{camel(i)} = root.findViewById(com.rlin.chengppt.R.id.{i});\n"
                          for t, i in fields)
    with open(os.path.join(out_dir, cls + ".java"), "w") as f:
        f.write(f"""package {PACKAGE};

public abstract class {cls} extends androidx.databinding.ViewDataBinding {{
{declarations}
  protected {cls}(Object component, android.view.View root) {{
    super(component, root, 0);
{assignments}  }}
}}
""")
    with open(os.path.join(out_dir, cls + "Impl.java"), "w") as f:
        f.write(f"""package {PACKAGE};

public class {cls}Impl extends {cls} {{
  public {cls}Impl(androidx.databinding.DataBindingComponent component, android.view.View root) {{
    super(component, root);
    setRootTag(root);
  }}

  @Override public boolean setVariable(int variableId, Object value) {{ return false; }}
  @Override protected void executeBindings() {{ }}
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {{ return false; }}
  @Override public void invalidateAll() {{ }}
  @Override public boolean hasPendingBindings() {{ return false; }}
}}
""")


def main():
    layout_dir, out_root = sys.argv[1], sys.argv[2]
    out_dir = os.path.join(out_root, *PACKAGE.split("."))
    os.makedirs(out_dir, exist_ok=True)
    for file in sorted(os.listdir(layout_dir)):
        if file.endswith(".xml"):
            generate(os.path.join(layout_dir, file), out_dir)


if __name__ == "__main__":
    main()
