-- LuaML: the vector, quaternion and matrix types Luacuit scripts see.
local M = {}

local function class(new)
  local c = {}
  c.__index = c
  c.new = new
  return setmetatable(c, { __call = function(_, ...) return new(...) end })
end

local Vector3d
Vector3d = class(function(x, y, z) return setmetatable({ x = x or 0, y = y or 0, z = z or 0 }, Vector3d) end)
M.Vector3d = Vector3d
function Vector3d.__add(a, b) return Vector3d(a.x + b.x, a.y + b.y, a.z + b.z) end
function Vector3d.__sub(a, b) return Vector3d(a.x - b.x, a.y - b.y, a.z - b.z) end
function Vector3d.__unm(a) return Vector3d(-a.x, -a.y, -a.z) end
function Vector3d.__mul(a, b)
  if type(a) == "number" then a, b = b, a end
  return Vector3d(a.x * b, a.y * b, a.z * b)
end
function Vector3d.__eq(a, b) return a.x == b.x and a.y == b.y and a.z == b.z end
function Vector3d.__tostring(a) return string.format("(%g, %g, %g)", a.x, a.y, a.z) end
function Vector3d:dot(o) return self.x * o.x + self.y * o.y + self.z * o.z end
function Vector3d:length() return math.sqrt(self:dot(self)) end
function Vector3d:normalize()
  local l = self:length()
  return l == 0 and Vector3d() or self * (1 / l)
end

-- Without arguments a quaternion is the identity rotation.
local Quaterniond
Quaterniond = class(function(x, y, z, w) return setmetatable({ x = x or 0, y = y or 0, z = z or 0, w = w or 1 }, Quaterniond) end)
M.Quaterniond = Quaterniond
function Quaterniond.fromAxisAngle(axis, angle)
  local a, s = axis:normalize(), math.sin(angle / 2)
  return Quaterniond(a.x * s, a.y * s, a.z * s, math.cos(angle / 2))
end
function Quaterniond.__mul(a, b)
  return Quaterniond(
    a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
    a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
    a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
    a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z)
end
function Quaterniond:conjugate() return Quaterniond(-self.x, -self.y, -self.z, self.w) end
-- Rotates a vector by this unit quaternion.
function Quaterniond:transform(v)
  local r = self * Quaterniond(v.x, v.y, v.z, 0) * self:conjugate()
  return Vector3d(r.x, r.y, r.z)
end

-- mCR is column C, row R; without arguments the matrix is the identity.
local Matrix3d
Matrix3d = class(function(m00, m01, m02, m10, m11, m12, m20, m21, m22)
  if m00 == nil then return Matrix3d(1, 0, 0, 0, 1, 0, 0, 0, 1) end
  return setmetatable({ m00 = m00, m01 = m01, m02 = m02, m10 = m10, m11 = m11, m12 = m12, m20 = m20, m21 = m21, m22 = m22 }, Matrix3d)
end)
M.Matrix3d = Matrix3d
function Matrix3d:transform(v)
  return Vector3d(self.m00 * v.x + self.m10 * v.y + self.m20 * v.z,
    self.m01 * v.x + self.m11 * v.y + self.m21 * v.z,
    self.m02 * v.x + self.m12 * v.y + self.m22 * v.z)
end

-- The expect helpers take their type or a plain table of numbers ({x=, y=, z=} or {1, 2, 3}).
local function numbers(v, keys)
  if type(v) ~= "table" then return nil end
  local out = {}
  for i, k in ipairs(keys) do
    out[i] = v[k] == nil and v[i] or v[k]
    if type(out[i]) ~= "number" then return nil end
  end
  return out
end

local function expect(ctor, keys, name)
  return function(v, role)
    local n = numbers(v, keys)
    if not n then error((role or "value") .. " must be a " .. name, 2) end
    return ctor(table.unpack(n))
  end
end
M.expectVector3d = expect(Vector3d, { "x", "y", "z" }, "Vector3d")
M.expectQuaterniond = expect(Quaterniond, { "x", "y", "z", "w" }, "Quaterniond")
M.expectMatrix3d = expect(Matrix3d, { "m00", "m01", "m02", "m10", "m11", "m12", "m20", "m21", "m22" }, "Matrix3d")

return M
