"""Generates the view-binding classes (com.cf.chateva.databinding.*) from the layouts, as Android's build does:
a field per view with an android:id, `getRoot()`, `inflate(...)` and `bind(View)`."""
import os, re, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
PKG = 'com.cf.chateva'
src, out = sys.argv[1], sys.argv[2]
camel = lambda s, up: (lambda w: (w[0] if not up else w[0].capitalize()) + ''.join(x.capitalize() for x in w[1:]))(s.split('_'))

def view_type(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    return ('android.webkit.' if tag == 'WebView' else 'android.widget.') + tag

def views(node, fields):
    for child in node:
        vid = child.get(A + 'id', '')
        if vid.startswith('@+id/') or vid.startswith('@id/'):
            name = vid.split('/')[1]
            if child.tag == 'include':
                kind = camel(child.get('layout').split('/')[1], True) + 'Binding'
                fields.setdefault(name, (kind, '%s.bind(root.findViewById(R.id.%s))' % (kind, name)))
            else:
                kind = view_type(child.tag)
                fields.setdefault(name, (kind, '(%s) root.findViewById(R.id.%s)' % (kind, name)))
        views(child, fields)

os.makedirs(os.path.join(out, *PKG.split('.'), 'databinding'), exist_ok=True)
for f in sorted(os.listdir(src)):
    if not f.endswith('.xml'):
        continue
    layout = f[:-4]
    top = ET.parse(os.path.join(src, f)).getroot()
    merge = top.tag == 'merge'
    fields = {}
    rid = top.get(A + 'id', '')
    root_type = 'android.view.View' if merge or top.tag == 'include' else view_type(top.tag)
    if rid.startswith('@+id/') and not merge:
        fields[rid.split('/')[1]] = (root_type, '(%s) root' % root_type)
    views(top, fields)
    cls = camel(layout, True) + 'Binding'
    decl = ''.join('  public final %s %s;\n' % (t, camel(n, False)) for n, (t, _) in fields.items())
    sets = ''.join('    this.%s = %s;\n' % (camel(n, False), e) for n, (_, e) in fields.items())
    if merge:
        inflate = ('  public static %s inflate(LayoutInflater inflater, ViewGroup parent) {\n'
                   '    inflater.inflate(R.layout.%s, parent);\n    return bind(parent);\n  }\n') % (cls, layout)
    else:
        inflate = ('  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }\n'
                   '  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n'
                   '    View root = inflater.inflate(R.layout.%s, parent, false);\n'
                   '    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n') % (cls, cls, layout)
    code = ('package %s.databinding;\n\nimport android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n'
            'import %s.R;\n\npublic final class %s implements androidx.viewbinding.ViewBinding {\n  private final %s rootView;\n%s\n'
            '  private %s(View root) {\n    this.rootView = (%s) root;\n%s  }\n\n  @Override public %s getRoot() { return rootView; }\n\n%s'
            '  public static %s bind(View root) { return new %s(root); }\n}\n') % (
        PKG, PKG, cls, root_type, decl, cls, root_type, sets, root_type, inflate, cls, cls)
    open(os.path.join(out, *PKG.split('.'), 'databinding', cls + '.java'), 'w').write(code)
